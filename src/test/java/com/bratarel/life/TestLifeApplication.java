package com.bratarel.life;

import com.bratarel.life.util.PayManage;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.event.SDKEventBus;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

import java.lang.reflect.Field;
import java.util.Map;

import butterknife.internal.DebouncingOnClickListener;
import de.greenrobot.event.EventBus;

/**
 * Robolectric uses this in place of LifeApplication (its "Test" prefix convention). Each test
 * starts the app as a new process would: the singletons and event-bus subscribers of an earlier
 * test are dropped, and ButterKnife's clicks are on. On the JVM Fresco's native code can't load
 * Android's .so files: SoLoader goes into test mode first, and Fresco keeps its image bytes in
 * Java buffers and decodes with the platform.
 */
public class TestLifeApplication extends LifeApplication {
    @Override
    public void onCreate() {
        try {
            for (Class<?> type : new Class<?>[] {LoginLibrary.class, SDKApiClient.class, PayManage.class}) {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            // ButterKnife turns clicks back on in a posted message that an ended test never runs.
            Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
            for (EventBus bus : new EventBus[] {SDKEventBus.getDefault(), EventBus.getDefault()}) {
                bus.removeAllStickyEvents();
                for (String name : new String[] {"subscriptionsByEventType", "typesBySubscriber"}) {
                    Field map = EventBus.class.getDeclaredField(name);
                    map.setAccessible(true);
                    ((Map<?, ?>) map.get(bus)).clear();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        SoLoader.setInTestMode();
        super.onCreate();
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build());
    }
}
