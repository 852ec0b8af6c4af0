// Working replacement for Tiny (com.zxy.tiny), the image compressor, which no registry serves: the answer of a
// batch compression into files (Tiny 1.x three-argument form).
package com.zxy.tiny.callback;

public interface FileBatchCallback {
    void callback(boolean isSuccess, String[] outfile, Throwable t);
}
