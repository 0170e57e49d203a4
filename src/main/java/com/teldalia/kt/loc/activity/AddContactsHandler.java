/*
 * Routes handler messages to saving the contact being edited. Code 0 passes the file name carried
 * in msg.obj, and code 1 passes an empty string. Both do nothing when no contact is being edited.
 */
package com.teldalia.kt.loc.activity;

import android.os.Handler;
import android.os.Message;

class AddContactsHandler extends Handler {
    final AddContactsActivity activity;

    AddContactsHandler(AddContactsActivity addContactsActivity) {
        this.activity = addContactsActivity;
    }

    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            String fileName = (String) msg.obj;
            if (this.activity.editingContact != null) {
                this.activity.saveContact(fileName);
            }
        } else if (msg.what == 1 && this.activity.editingContact != null) {
            this.activity.saveContact("");
        }
        super.handleMessage(msg);
    }
}
