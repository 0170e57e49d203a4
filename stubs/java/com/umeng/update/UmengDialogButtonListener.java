// A plain stand-in for Umeng update's UmengDialogButtonListener, because the update SDK is served by no registry in the form the code calls and its servers can't be reached.
package com.umeng.update;

public interface UmengDialogButtonListener {
    void onClick(int status);
}
