/*
 * Checked IOException subtype that only carries a detail message to its parent.
 */
package com.rensano.stasdk.lib.http.async;

import java.io.IOException;

public class Base64DataException extends IOException {
    public Base64DataException(String detailMessage) {
        super(detailMessage);
    }

}
