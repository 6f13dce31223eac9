/*
 * Request body asking for one change to an order, as chosen by editKind.
 */
package com.bratarel.life.model.request;

import com.bratarel.loginlib.model.request.RequestModel;

public class PostOrderEdit implements RequestModel {

    public long id;
    public EditKind editKind;
    public long payTerm;

    public PostOrderEdit(long id, EditKind editKind, long payTerm) {
        this.id = id;
        this.editKind = editKind;
        this.payTerm = payTerm;
    }

    /**
     * The three edits the request can name: Reject, SignIn and PayTerm.
     */
    public enum EditKind {
        Reject,
        SignIn,
        PayTerm
    }

}
