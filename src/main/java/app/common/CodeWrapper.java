/*
 * Pairs an integer code with an optional payload object; the one-argument constructor leaves data
 * null.
 */
package app.common;

public class CodeWrapper {
    public int code;
    public Object data;

    public CodeWrapper(int code) {
        this.code = code;
    }

    public CodeWrapper(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}
