/*
 * Logout body with one parameter, code, at sequence 0; the field is public, but only the annotated
 * getter is serialized.
 */
package com.cyrero.oms.remote.auth.bean;

import com.cyrero.oms.remote.annotation.RemoteParameter;
import com.cyrero.oms.remote.bean.Request;

public class LogoutRequest implements Request {
    public String code;

    @RemoteParameter(sequence=0)
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
