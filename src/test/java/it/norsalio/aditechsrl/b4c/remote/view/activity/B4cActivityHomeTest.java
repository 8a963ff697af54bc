/*
 * Checks the value texts on the home cards: blood pressure with heart rate, temperature, and the
 * Mews card, which shows its no-score text until a breath rate exists. Single readings are stored
 * first and the home screen is built. Then an ECG session with a ventilation rate is stored and
 * B4cEvtProcessEnd is posted. After that the test waits for the Mews card to turn into Spanned
 * text holding the score.
 */
package it.norsalio.aditechsrl.b4c.remote.view.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.DateTime;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import it.norsalio.aditechsrl.b4c.remote.LocalStore;
import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cEvtProcessEnd;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.utils.AdlMeasureUtils;
import it.norsalio.aditechsrl.b4c.remote.view.adapter.B4cHomeCard;
import it.norsalio.mmc.core.util.time.MmcTimeUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class B4cActivityHomeTest {
    @Rule
    public final LocalStore store = new LocalStore();

    @Test
    public void cardsShowTheLatestMeasuresAndTheMewsScoreOnceAnEkgGivesTheBreathRate() throws Exception {
        DateTime now = MmcTimeUtils.nowAsDateTime(true);
        AdlDeviceModel hc03 = AdlDeviceModel.Linktop_Hc03;
        // This reading carries its own heart rate of 105, yet the score below counts 72, the mean
        // of the ECG's 70 and 74.
        store.storeSingle(
                store.measure(now.minusHours(2), AdlMeasureModel.BloodPressureSystolicMmHg, hc03, AdlMeteringTemplate.BloodPressure, "95"),
                store.measure(now.minusHours(2), AdlMeasureModel.BloodPressureDiastolicMmHg, hc03, AdlMeteringTemplate.BloodPressure, "60"),
                store.measure(now.minusHours(2), AdlMeasureModel.HeartRateBpm, hc03, AdlMeteringTemplate.BloodPressure, "105"));
        store.storeSingle(store.measure(now.minusHours(1), AdlMeasureModel.TemperatureC, hc03, AdlMeteringTemplate.BodyTemperature, "38.6"));

        B4cActivityHome home = Robolectric.buildActivity(B4cActivityHome.class).setup().get();
        RecyclerView cards = home.findViewById(R.id.home_cards_rv);
        assertEquals("95/60 mmHg, 105 bpm", card(cards, B4cHomeCard.BloodPressure).toString());
        assertEquals("38.6 °C", card(cards, B4cHomeCard.BodyTemperature).toString());
        // With no breath rate stored yet, the card shows the no-score text rather than a partial
        // score.
        assertEquals(home.getString(R.string.home_no_mews_score_value), card(cards, B4cHomeCard.Mews).toString());

        // An ECG recorded through the session commands; the device's end of process refreshes the latest measures.
        DateTime start = now.minusMinutes(5);
        store.storeSession(AdlMeteringTemplate.Electrocardiogram, hc03, start,
                store.measure(start, AdlMeasureModel.EkgMv, hc03, AdlMeteringTemplate.Electrocardiogram, AdlMeasureUtils.wrap(new short[512])),
                store.measure(start, AdlMeasureModel.HeartRateBpm, hc03, AdlMeteringTemplate.Electrocardiogram, "70"),
                store.measure(start.plusSeconds(30), AdlMeasureModel.HeartRateBpm, hc03, AdlMeteringTemplate.Electrocardiogram, "74"),
                store.measure(start.plusSeconds(30), AdlMeasureModel.VentilationRateBpm, hc03, AdlMeteringTemplate.Electrocardiogram, "22"));
        // The home cards are expected to change only after this event is posted, so the test polls
        // for the Spanned value afterwards.
        new B4cEvtProcessEnd(null).post();

        // systolic 95: 1, heart rate 72: 0, breath rate 22: 2, temperature 38.6: 2
        LocalStore.runMainUntil(() -> card(cards, B4cHomeCard.Mews) instanceof Spanned);
        Spanned mews = (Spanned) card(cards, B4cHomeCard.Mews);
        StyleSpan score = mews.getSpans(0, mews.length(), StyleSpan.class)[0];
        assertEquals("5", mews.subSequence(mews.getSpanStart(score), mews.getSpanEnd(score)).toString());
        // The ECG card shows the session length, 30s, from the start to the last measures stored
        // 30 seconds later.
        assertEquals(home.getString(R.string.home_measure_continuous_session_value, "30s"), card(cards, B4cHomeCard.Electrocardiogram).toString());
    }

    private static CharSequence card(RecyclerView cards, B4cHomeCard card) {
        // The list's context is the home activity, which LocalStore.card is given to find that
        // card's view.
        return ((TextView) LocalStore.card((Activity) cards.getContext(), card).findViewById(R.id.value)).getText();
    }
}
