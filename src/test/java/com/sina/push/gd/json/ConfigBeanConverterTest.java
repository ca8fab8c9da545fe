/*
 * Stores a RemoteGuardConfig as JSON and reads it back with both decoders. A service-map entry
 * with a flag and a component rides inside the union config. The full decode restores that entry
 * together with the interval from the default union config. The basic decode still gives back a
 * union config, but its service map is null.
 */
package com.sina.push.gd.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sina.push.gd.model.RemoteGuardConfig;
import com.sina.push.gd.model.RemoteUnionConfig;
import com.sina.push.gd.model.UnionBean;

import org.junit.Test;

import java.util.Collections;

public class ConfigBeanConverterTest {

    @Test
    public void theUnionTargetsSurviveAStoredConfigAndOnlyTheFullDecodeReadsThem() throws Exception {
        UnionBean bean = new UnionBean();
        bean.setFlag(0x10);
        bean.setComponent("other.app/.WakeService");
        // The 900 interval checked at 240 is never set here, so it must come from createDefault
        // and survive the round trip.
        RemoteUnionConfig union = RemoteUnionConfig.createDefault();
        union.setServiceMap(Collections.singletonMap("wake", bean));
        RemoteGuardConfig config = new RemoteGuardConfig();
        config.setVersion("7");
        config.setUnionConfig(union);

        // The same stored string feeds both decoders, so any difference between them comes from
        // the decoders alone.
        String stored = ConfigBeanConverter.INSTANCE.toJsonString(config);
        RemoteGuardConfig full = ConfigBeanConverter.INSTANCE.fromJsonString(stored);
        RemoteGuardConfig basic = ConfigBeanConverter.INSTANCE.fromStringBasic(stored);

        UnionBean read = full.getUnionConfig().getServiceMap().get("wake");
        // The target type is read back through resolveTargetType after the round trip, with only
        // flag 0x10 and the component set on the bean.
        assertEquals(2, read.resolveTargetType());
        assertEquals("other.app/.WakeService", read.getComponent());
        assertEquals(900L, full.getUnionConfig().getIntervalTime());
        // The basic decode returns a union config whose service map is null.
        assertNull(basic.getUnionConfig().getServiceMap());
    }
}
