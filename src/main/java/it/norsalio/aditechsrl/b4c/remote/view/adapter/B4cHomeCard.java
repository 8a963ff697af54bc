/*
 * Lists the cards shown on the home screen, each holding resource ids for its icon, label, text
 * color and info icon, the device model that takes its measurement, and two button drawables. The
 * home adapter uses each card's ordinal as its view type and each card's name to find the latest
 * measure of the same template, so the order and names of the constants matter. get builds the
 * array of cards to show from a list of ordinals.
 */
package it.norsalio.aditechsrl.b4c.remote.view.adapter;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum B4cHomeCard{
    /**
     * The adapter shows btn1 as the connect image when no device is present and btn2 when one is.
     */
    Device(
    R.drawable.ic_device,
    R.string.home_card_device,
    R.color.device,
    R.drawable.ic_info_dev,
    null,
    R.drawable.btn_device_connect,
    R.drawable.btn_device_disconnect),

    /**
     * Mews has no device model and -1 for both buttons; the adapter's Mews branch never reads
     * them.
     */
    Mews(
            R.drawable.ic_mews_score,
            R.string.home_card_mews_score,
    R.color.mews_score,
    R.drawable.ic_info_mews,
    null,
    -1,
    -1),

    /**
     * Measure cards from here on are bound in the adapter's default branch, which finds the latest
     * measure whose template name equals the card name, so these names must match the template
     * names.
     */
    BloodPressure(
    R.drawable.ic_measure_pre,
    R.string.metering_template_pre,
    R.color.blood_pressure,
        R.drawable.ic_info_pre,
        AdlDeviceModel.Linktop_Hc03,
        R.drawable.btn_home_diary_pre,
        R.drawable.btn_home_add_pre),

    PulseOximetry(
    R.drawable.ic_measure_oxy,
    R.string.metering_template_oxy,
    R.color.pulse_oximetry,
    R.drawable.ic_info_oxy,
    AdlDeviceModel.Linktop_Hc03,
    R.drawable.btn_home_diary_oxy,
    R.drawable.btn_home_add_oxy),

    BodyTemperature(
    R.drawable.ic_measure_tmp,
    R.string.metering_template_tmp,
    R.color.body_temperature,
    R.drawable.ic_info_tmp,
    AdlDeviceModel.Linktop_Hc03,
    R.drawable.btn_home_diary_tmp,
    R.drawable.btn_home_add_tmp),

    Electrocardiogram(
    R.drawable.ic_measure_ekg,
    R.string.metering_template_ekg,
    R.color.ekg,
    R.drawable.ic_info_ekg,
    AdlDeviceModel.Linktop_Hc03,
    R.drawable.btn_home_diary_ekg,
    R.drawable.btn_home_add_ekg),

    Auscultation(
    R.drawable.ic_measure_aus,
    R.string.metering_template_aus,
    R.color.auscultation,
    R.drawable.ic_info_aus,
    AdlDeviceModel.SmarthoD2,
    R.drawable.btn_home_diary_aus,
    R.drawable.btn_home_add_aus),

    EmoMonitoring(R.drawable.ic_measure_emo,
    R.string.metering_template_emo,
    R.color.emo,
    R.drawable.ic_info_emo,
    AdlDeviceModel.Velveria_TD4216,
    R.drawable.btn_home_diary_emo,
    R.drawable.btn_home_add_emo),

    BodyComposition(
    R.drawable.ic_measure_wei,
    R.string.metering_template_bc,
    R.color.body_composition,
    R.drawable.ic_info_wei,
    AdlDeviceModel.Gima_WeightScale,
    R.drawable.btn_home_diary_wei,
    R.drawable.btn_home_add_wei),

    LungMonitoring(
    R.drawable.ic_measure_spi,
    R.string.metering_template_lung,
    R.color.lung,
    R.drawable.ic_info_lung,
    AdlDeviceModel.Vitalograph_LungMonitor4000,
    R.drawable.btn_home_diary_lung,
    R.drawable.btn_home_add_lung);

    /**
     * Passed to toArray so the list is copied into a new array of the right type whatever its
     * size.
     */
    private static final B4cHomeCard[] EMPTY_ARRAY = new B4cHomeCard[]{};

    public final int measureIcon;
    public final int label;
    public final int textColor;
    public final int infoIcon;
    public final AdlDeviceModel deviceModel;
    /**
     * For measure cards btn1 is the diary button and btn2 the add button.
     */
    public final int btn1;
    public final int btn2;

    B4cHomeCard(int measureIcon, int label, int textColor, int infoIcon, AdlDeviceModel deviceModel, int btn1, int btn2){
        this.measureIcon = measureIcon;
        this.label = label;
        this.textColor = textColor;
        this.infoIcon = infoIcon;
        this.deviceModel = deviceModel;
        this.btn1 = btn1;
        this.btn2 = btn2;
    }

    /**
     * Returns every card in declaration order when ids is null or empty; otherwise it keeps only
     * cards whose ordinal appears in ids, still in declaration order, so order, duplicates and
     * unknown ids in the input are ignored. Example: {9, 2, 2, 42} gives BloodPressure then
     * LungMonitoring.
     */
    public static B4cHomeCard[] get(int[] ids){
        List<B4cHomeCard> data = new ArrayList<>(Arrays.asList(B4cHomeCard.values()));
        if (ids != null && ids.length > 0 ) {
            data = data.stream()
                    .filter(card -> Arrays.stream(ids)
                            .anyMatch(id -> id == card.ordinal()))
                    .collect(Collectors.toList());
        }
        return data.toArray(EMPTY_ARRAY);
    }
}
