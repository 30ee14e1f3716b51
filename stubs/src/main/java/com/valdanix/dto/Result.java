/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.dto;

/**
 * The answer of a call: rc 0 with ret on success, rc 1 with err on failure.
 */
public class Result<T> {

    public static final int RC_SUCCESS = 0;
    public static final int RC_FAILED = 1;

    private int rc;
    private String err;
    private T ret;

    public static <T> Result<T> newSuccess() {
        return newSuccess(null);
    }

    public static <T> Result<T> newSuccess(T ret) {
        Result<T> result = new Result<>();
        result.setRc(RC_SUCCESS);
        result.setRet(ret);
        return result;
    }

    public static <T> Result<T> newFaild(String err) {
        Result<T> result = new Result<>();
        result.setRc(RC_FAILED);
        result.setErr(err);
        return result;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public T getRet() {
        return ret;
    }

    public void setRet(T ret) {
        this.ret = ret;
    }
}
