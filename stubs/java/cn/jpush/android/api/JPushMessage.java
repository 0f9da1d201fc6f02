// Stand-in for the JPush SDK's JPushMessage: the result of a tag, alias or mobile-number operation.
package cn.jpush.android.api;

import java.util.Set;

/**
 * Plain holder of sequence, error code, tags, alias and mobile number; unset fields stay 0 or
 * null.
 */
public class JPushMessage {
    private int sequence;
    private int errorCode;
    private Set<String> tags;
    private String alias;
    private String mobileNumber;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public Set<String> getTags() {
        return tags;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}
