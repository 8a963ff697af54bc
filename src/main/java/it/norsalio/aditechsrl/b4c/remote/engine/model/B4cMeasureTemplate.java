/*
 * Bundles the values of one measurement for an account, template and session, mapping each measure
 * model to its string value, with a timestamp and a duration in whole seconds. The sample-array
 * constructors take the timestamp from the first sample and fill the map from every sample. The
 * third constructor, used by the continuous subclass, takes a ready map and uses the start time as
 * timestamp. Equality uses only aid, template and timestamp.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.model;

import it.norsalio.mmc.core.util.MmcStringUtils;

import java.util.EnumMap;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

public class B4cMeasureTemplate {

    public static final B4cMeasureTemplate[] EMPTY_ARRAY = new B4cMeasureTemplate[0];

    public final Long sessionId;
    public final Long aid;
    public final AdlMeteringTemplate template;
    public final DateTime timestamp;        // Measure timestamp
    public final int duration;              // Measure duration in seconds
    private final EnumMap<AdlMeasureModel, String> values;

    /**
     * Uses the first sample's time as both start and end, so duration is 0; samples must hold at
     * least one element.
     */
    public B4cMeasureTemplate(Long sessionId, Long aid, AdlMeteringTemplate template, AdlMeasure[] samples) {
        this(sessionId, aid, template, samples[0].when, samples[0].when, samples);
    }

    public B4cMeasureTemplate(Long sessionId, Long aid,
                              AdlMeteringTemplate template, DateTime sessionStart, DateTime sessionEnd, AdlMeasure[] samples) {
        // samples[0] is read for the timestamp, so an empty array throws
        // ArrayIndexOutOfBoundsException.
        this.sessionId  = sessionId;
        this.aid        = aid;
        this.template   = template;
        this.timestamp  = samples[0].when;
        // Duration counts whole seconds between sessionStart and sessionEnd: 10:00:00 to 10:01:30
        // gives 90, and an end before the start gives a negative value. A later sample with the
        // same model overwrites an earlier value.
        this.values     = new EnumMap<>(AdlMeasureModel.class);

        // Set duration in seconds
        this.duration = Seconds.secondsBetween(sessionStart, sessionEnd).getSeconds();

        // Put samples into the map
        for (AdlMeasure sample : samples)
            values.put(sample.measureModel, sample.value);
    }

    // Used by B4cMeasureTemplateContinuous
    public B4cMeasureTemplate(Long sessionId, Long aid, AdlMeteringTemplate meteringTemplate,
                              DateTime whenStart, DateTime whenEnd, EnumMap<AdlMeasureModel, String> values) {
        this.sessionId  = sessionId;
        this.aid        = aid;
        this.template   = meteringTemplate;
        this.timestamp  = whenStart;
        this.duration   = Seconds.secondsBetween(whenStart, whenEnd).getSeconds();
        // Keeps the caller's map itself, not a copy, so later changes to it show here.
        this.values     = values;
    }

    /**
     * EnumMap iterates keys in ordinal order, so this returns the held model with the lowest
     * ordinal.
     */
    public AdlMeasureModel getModel() {
        // Be safe; this case never happen
        AdlMeasureModel model = values.keySet().iterator().next();
        if (model == null)
            throw new IllegalStateException("The bundle might hold at least one model.");
        return model;
    }

    public String getValue(AdlMeasureModel measureModel) {
        return measureModel == null? null: values.get(measureModel);
    }

    /**
     * Returns a shallow copy, so changes to it leave this template's map untouched.
     */
    public EnumMap<AdlMeasureModel, String> getValues() {
        return values.clone();
    }

    public boolean hasValues() {
        return !values.isEmpty();
    }

    /**
     * Rules that define two equal bundles
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        B4cMeasureTemplate that = (B4cMeasureTemplate) o;

        return  aid.equals(that.aid) &&
                template.equals(that.template) &&
                timestamp.equals(that.timestamp);
    }

    @Override
    public int hashCode() {
        int result = aid.hashCode();
        result = 31 * result + template.hashCode();
        result = 31 * result + timestamp.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder("MeasureTemplate").append('{')
                .append("aid: ").append(aid)
                .append(", template: ").append(template.name())
                .append(", sid: ").append(sessionId)
                .append(", timestamp: ").append(timestamp)
                .append(", duration: ").append(duration)
                .append(", values: ").append(MmcStringUtils.mapToString(values))
                .append('}').toString();
    }
}
