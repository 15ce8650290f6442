/*
 * Checks the weather lookups. The repository answers a repeat request for a nearby location from
 * its cache, and the data source sends coordinates correctly under a locale that writes decimal
 * commas.
 */
package com.lanmenex.smartlife.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanmenex.smartlife.data.repository.weather.WeatherRepository;
import com.lanmenex.smartlife.data.repository.weather.source.WeatherDataSourceImpl;
import com.lanmenex.smartlife.sdk.CloudTestSupport;
import com.lanmenex.smartlife.sdk.common.entity.WCloudWeatherV7Info;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WeatherRepositoryTest {

    @Test
    public void theWeatherOfALocationIsFetchedOnceAndThenAnsweredFromTheCache() throws Exception {
        CloudTestSupport.cloud();
        WeatherRepository repository = WeatherRepository.getInstance(new WeatherDataSourceImpl());
        List<WCloudWeatherV7Info.NowDTO> answers = new CopyOnWriteArrayList<>();
        // The first request goes to the cloud, so its answer arrives on another thread; the loop
        // waits up to 250 × 20 ms = 5 s.
        repository.requsetWeatherNow(116.40, 39.90, state -> state.onSuccess(answers::add));
        for (int i = 0; i < 250 && answers.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("10", answers.get(0).getTemp());

        // A point 0.01° away is asserted right after the call with no wait, so it must be answered
        // synchronously, and the answer is the cached one at latitude 39.90.
        repository.requsetWeatherNow(116.41, 39.91, state -> state.onSuccess(answers::add));
        assertEquals(2, answers.size());
        assertEquals(39.90, answers.get(1).getLat(), 0.0001);
        repository.requsetWeatherNow(0.0, 0.0, state -> state.onSuccess(answers::add));
        // The far-away (0, 0) request adds nothing synchronously; this checks only that it is not
        // answered from the cache.
        assertTrue(answers.size() == 2);
    }

    @Test
    public void aLocaleWithADecimalCommaStillSendsTheLocation() throws Exception {
        CloudTestSupport.cloud();
        Locale locale = Locale.getDefault();
        // The default locale is JVM-wide, so the old one is saved and restored in finally for
        // later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            List<WCloudWeatherV7Info.NowDTO> answers = new CopyOnWriteArrayList<>();
            new WeatherDataSourceImpl().queryWeatherDetail(2.35, 48.85, new WCloudHttpCallback<WCloudWeatherV7Info.NowDTO>() {
                @Override
                public void httpSuccessCallback(WCloudWeatherV7Info.NowDTO now) {
                    answers.add(now);
                }

                @Override
                public void httpFailureCallback(WCloudHTTPError error) {
                }
            });
            assertTrue(CloudTestSupport.until(() -> !answers.isEmpty()));
            // the stand-in's weather at latitude 48.85 (a comma-split "2,35,48,85" would give 35: 13)
            assertEquals("6", answers.get(0).getTemp());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
