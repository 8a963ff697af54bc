/*
 * Converts between the app's model objects and the Room row classes and column values, in both
 * directions, adding to the converters inherited from MmcTypeConverters. Room picks a converter by
 * its parameter and return types. Times are stored as text written by MmcTimeUtils.renderDateTime
 * and read back with parseDateTime. Metering templates, measure models, device models and account
 * roles are stored as their id and rebuilt with the matching fromId.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.local.db;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import it.norsalio.aditechsrl.b4c.remote.engine.local.db.data.B4cAccountDb;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.data.B4cFileDb;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.data.B4cMeasureDb;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.data.B4cSessionDb;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlSession;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cAccount;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cSessionFile;
import it.norsalio.mmc.core.engine.local.db.MmcTypeConverters;
import it.norsalio.mmc.core.util.time.MmcTimeUtils;

public class AdlTypeConverters extends MmcTypeConverters {


    @TypeConverter
    public static B4cAccountDb fromModelToDb(B4cAccount account) {
        // Flattens the account: the credentials' email and password, the role's id, and the uid,
        // aid and token go to the row as plain values. No row id is passed here. A null
        // credentials or role would throw before the row is built.
        return new B4cAccountDb(
                account.credentials().email(),
                account.credentials().password(),
                account.role().id,
                account.uid(),
                account.aid(),
                account.token()
        );
    }

    @TypeConverter
    public static B4cAccount fromDbToModel(B4cAccountDb account) {
        // Rebuilds the nested Credentials from the stored username and password, and the Role from
        // its stored id via Role.fromId. The row's id is carried back into the model.
        return new B4cAccount(
                account.getId(),
                new B4cAccount.Credentials( account.username, account.password),
                account.uid, account.aid,
                B4cAccount.Role.fromId(account.role), account.getToken()
        );
    }

    /**
     * A session with no device model stores null, and an open session (no end time) stores an
     * empty end, as the session DAO looks for; the start time is always rendered.
     */
    @TypeConverter
    public static B4cSessionDb fromModelToDb(AdlSession session) {
        // The session's meteringTemplate is read without a null check, so it must be set before
        // saving.
        return new B4cSessionDb(
                session.id, session.aid, session.meteringTemplate.id,
                session.deviceModel == null ? null : session.deviceModel.id,
                MmcTimeUtils.renderDateTime(session.getWhenStart()),
                session.getWhenEnd() != null ?
                        MmcTimeUtils.renderDateTime(session.getWhenEnd()) : ""

        );
    }

    /**
     * Dates come back through MmcTimeUtils.parseDateTime, so they must have been written by
     * renderDateTime to round-trip; an empty end is an open session.
     */
    @TypeConverter
    public static AdlSession fromDbToModel(B4cSessionDb session) {
        return new AdlSession(
                session.getId(),
                session.aid,
                AdlMeteringTemplate.fromId(session.meteringTemplate),
                AdlDeviceModel.fromId(session.deviceModel),
                MmcTimeUtils.parseDateTime(session.getWhenStart()),
                TextUtils.isEmpty(session.getWhenEnd()) ?
                        null :
                        MmcTimeUtils.parseDateTime(session.getWhenEnd())
        );
    }

    @TypeConverter
    public static B4cMeasureDb fromModelToDb(AdlMeasure measure) {
        // The device model may be null and is stored as null. The measure model and metering
        // template are dereferenced directly, so both must be non-null.
        return new B4cMeasureDb(
                measure.aid,
                MmcTimeUtils.renderDateTime(measure.when),
                measure.measureModel.id,
                measure.getSid(),
                measure.deviceModel == null ? null : measure.deviceModel.id,
                measure.meteringTemplate.id,
                measure.value
        );
    }

    @TypeConverter
    public static AdlMeasure fromDbToModel(B4cMeasureDb measure) {
        // A null deviceModel column gives a null device model without calling
        // AdlDeviceModel.fromId. The other two ids always go through fromId.
        return new AdlMeasure(
                measure.getId(), measure.aid,
                MmcTimeUtils.parseDateTime(measure.when),
                AdlMeasureModel.fromId(measure.measureModel),
                measure.getSid(),
                measure.deviceModel == null ?
                        null : AdlDeviceModel.fromId(measure.deviceModel),
                AdlMeteringTemplate.fromId(measure.meteringTemplate),
                measure.value
        );
    }

    /**
     * Turns a stored template id into the model through AdlMeteringTemplate.fromId. It is an
     * overload of fromDbToModel told apart by its Integer parameter.
     */
    @TypeConverter
    public static AdlMeteringTemplate fromDbToModel(Integer template) {
        return AdlMeteringTemplate.fromId(template);
    }

    /**
     * Stores a template as its id. A null template throws here.
     */
    @TypeConverter
    public static Integer fromModelToDb(AdlMeteringTemplate template) {
        return template.id;
    }

    /**
     * Needs its own name because a second fromDbToModel(Integer) would differ from the template
     * reader only by return type, which Java does not allow.
     */
    @TypeConverter
    public static AdlMeasureModel fromDbToMeasureModel(Integer model) {
        return AdlMeasureModel.fromId(model);
    }

    /**
     * Stores a measure model as its id. A null model throws.
     */
    @TypeConverter
    public static Integer fromModelToDb(AdlMeasureModel model) {
        return model.id;
    }

    /**
     * Builds a session file from its row, parsing the timestamp text with
     * MmcTimeUtils.parseDateTime. The row's id, aid, did and value are passed through unchanged.
     */
    @TypeConverter
    public static B4cSessionFile fromDbToModel(B4cFileDb file) {
        return new B4cSessionFile(
                file.getId(), file.aid, file.did,
                MmcTimeUtils.parseDateTime(file.timestamp),
                file.value
        );
    }

}
