package launcher;

import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs a test (or the launcher, with the option "tencent") on the Tencent-store variant: the same
 * manifest and resources, packaged with target/tencent/assets (src/main/assets with
 * src/tencent/assets over them) into target/tencent/resources.ap_.
 */
public class TencentRunner extends RobolectricTestRunner {

    public TencentRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        properties.putAll(super.getBuildSystemApiProperties());
        properties.setProperty("android_resource_apk", "target/tencent/resources.ap_");
        properties.setProperty("android_merged_assets", "target/tencent/assets");
        return properties;
    }
}
