package com.bratarel.life;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

/**
 * Robolectric uses this in place of LifeApplication (its "Test" prefix convention). On the JVM
 * Fresco's native code can't load Android's .so files: SoLoader goes into test mode first, and
 * Fresco is set up again to keep its image bytes in Java buffers and decode with the platform.
 */
public class TestLifeApplication extends LifeApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build());
    }
}
