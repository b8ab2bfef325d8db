/*
 * Interprets the reply to a license request. A response code of 200 or less whose first token is
 * "OK" and whose second token is the count queues that many entries on the controller's SMS store
 * and shows how many were queued. Any other reply shows a warning. Request errors go to the view's
 * error display.
 */
package com.garneno.miabo;

import unnamed.HttpPostTask;
import unnamed.Surface;
import unnamed.ResponseListener;
import unnamed.Tokenizer;

/** Handles the server's reply to a license request. */
final class ResponseHandler implements ResponseListener {
    private SafeBoxController handler;

    ResponseHandler (SafeBoxController handler) {
        this.handler = handler;
    }

    public final void onResponse (Object o) {
        if (o instanceof HttpPostTask) {
            HttpPostTask hpt;
            if ((hpt = (HttpPostTask) o).getResponseCode() <= 200) {
                String response = new String (hpt.getResponseBytes());
                Tokenizer tokenizer = new Tokenizer (response, ", ");
                String status = "", count = "0";

                // The first token is the status and the second is the count. If a token is absent,
                // the defaults "" and "0" stay, so the count is zero.
                if (tokenizer.hasMoreElements())
                    status = tokenizer.nextToken();

                if (tokenizer.hasMoreElements())
                    count = tokenizer.nextToken();

                if (status.toUpperCase().equals("OK"))
                    try {
                        // Parsing happens before the loop, so a non-numeric count queues nothing
                        // and shows the warning. A count of 3 queues "0", "1", "2", and "%" in the
                        // message becomes "3".
                        int licenseToRequest =
                            (count != null) ? Integer.parseInt(count) : 0;

                        // one queue entry per license
                        for (int i = 0; i < licenseToRequest; i++)
                            SafeBoxController.smsStoreOf (handler).addElement ("" + i);

                        SafeBoxController.viewOf (handler).showInfo(
                                Surface.replaceAll(SafeBoxController.strings.get("nlic"), "%",
                                "" + licenseToRequest));

                    } catch (NumberFormatException e) {
                        SafeBoxController.viewOf (handler).showWarning(
                            SafeBoxController.strings.get("cnoval"));
                    }
                else
                    SafeBoxController.viewOf (handler).showWarning (
                        SafeBoxController.strings.get("cnoval"));

                // This runs after both the success message and the not-OK warning, but never when
                // the code is above 200.
                SafeBoxController.viewOf (handler).goBack();
            } else {

                SafeBoxController.viewOf (handler).showWarning(
                    SafeBoxController.strings.get("cnoval"));
            }
        } else
            SafeBoxController.viewOf (handler).showWarning(
                    SafeBoxController.strings.get("cnoval"));
    }

    public final void onError (Exception e) {
        SafeBoxController.viewOf (handler).showError (e, false);
    }
}
