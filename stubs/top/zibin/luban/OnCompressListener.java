// Replacement for the Luban library (top.zibin.luban.OnCompressListener), written from the app's calls:
// onStart once per launch, then onSuccess (or onError) once per input, all on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
