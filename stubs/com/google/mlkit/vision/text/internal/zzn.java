// Stand-in for ML Kit's text recognizer client (served, but its members differ).
package com.google.mlkit.vision.text.internal;

import com.google.mlkit.vision.common.internal.MobileVisionBase;
import java.util.concurrent.Executor;
import unnamed.ModelTask;
import unnamed.TextRecognizer;
import unnamed.TextResult;

public class zzn extends MobileVisionBase<TextResult> implements TextRecognizer {
    public zzn(ModelTask task, Executor executor) {
        super(task, executor);
    }
}
