/*
 * Maps a file path to a new DefaultComponent after deleting the file if it exists, printing
 * whether the delete succeeded; a missing file is skipped silently, and the result is the same in
 * every case.
 */
package com.quarerio.dslr4k.pro.camera.usecase;

import com.quarerio.dslr4k.pro.base.DefaultComponent;

import io.reactivex.functions.Function;

import java.io.File;

final class DeleteFileFunction<T, R> implements Function {
    public static final DeleteFileFunction instance = new DeleteFileFunction<>();

    public final DefaultComponent deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            if (file.delete()) {
                System.out.println("file Deleted :" + path);
            } else {
                System.out.println("file not Deleted :" + path);
            }
        }

        return new DefaultComponent();
    }

    @Override
    public Object apply(Object o) {
        return deleteFile((String) o);
    }
}
