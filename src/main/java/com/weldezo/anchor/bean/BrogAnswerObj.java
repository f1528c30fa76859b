package com.weldezo.anchor.bean;

import java.io.Serializable;

/**
 * The Borg answer of a schedule; no member is read.
 */
public class BrogAnswerObj implements Serializable {
}
