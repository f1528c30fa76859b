/*
 * Stand-in for the Lelink cast SDK's browse settings: which discovery protocols to use. The stand-in
 * browse reports its given receivers whatever is set.
 */
package com.hpplay.sdk.source.bean;

public class BrowserConfigBean {
    public boolean useLelink;
    public boolean useDlna;
    public boolean useBLE;
    public boolean useSonic;
}
