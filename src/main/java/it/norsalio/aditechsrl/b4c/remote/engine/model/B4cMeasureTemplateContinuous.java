/*
 * Extends the measure template with the raw sample array of a session. Both constructors take ids
 * and times from an AdlSession, so timestamp is the session start and duration is the session
 * length. The session must be closed first: a null end makes Objects.requireNonNull throw
 * NullPointerException.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.model;

import it.norsalio.mmc.core.util.MmcStringUtils;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Objects;

/**
 * Measure template of a session, holding also the measured samples.
 */
public class B4cMeasureTemplateContinuous
        extends B4cMeasureTemplate {

    public final AdlMeasure[] samples;

    public B4cMeasureTemplateContinuous(AdlSession session, AdlMeteringTemplate meteringTemplate,
                                        EnumMap<AdlMeasureModel, String> values, AdlMeasure[] samples) {
        super(session.id, session.aid, meteringTemplate,
                session.getWhenStart(), Objects.requireNonNull(session.getWhenEnd()),
                values);
        this.samples = samples;
    }

    /**
     * Starts with an empty values map, and getValues hands out only copies, so hasValues returns
     * false for templates built this way.
     */
    public B4cMeasureTemplateContinuous(AdlSession session, AdlMeteringTemplate meteringTemplate, AdlMeasure[] samples) {
        super(session.id, session.aid, meteringTemplate,
                session.getWhenStart(), Objects.requireNonNull(session.getWhenEnd()),
                new EnumMap<>(AdlMeasureModel.class));
        this.samples = samples;
    }

    @Override
    public String toString() {
        return "MeasureTemplateContinuous" + '{'
                + "aid: " + aid
                + ", template: " + template
                + ", sid: " + sessionId
                + ", timestamp: " + timestamp
                + ", duration: " + duration
                + ", values: " + MmcStringUtils.mapToString(getValues())
                + ", samples: " + Arrays.toString(samples)
                + '}';
    }
}
