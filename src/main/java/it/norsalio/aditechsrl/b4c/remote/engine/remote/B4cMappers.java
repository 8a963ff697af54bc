/*
 * Converts between the REST transfer objects and the app's domain models, with the overload chosen
 * by argument type. Measures, users and credentials map both ways, while error bodies, login
 * responses and session files map one way. Enum-like fields travel as keys or ids and are resolved
 * through fromKey or fromId lookups on the way in. Timestamps pass through MmcTimeUtils in both
 * directions. The error mapping is what the remote callbacks use to turn a server error body into
 * an app error.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.remote;

import it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppError;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlDeviceModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureCodec;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureType;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureUnit;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cAccount;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cSessionFile;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cUser;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestError;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestLoginRequest;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestLoginResponse;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.remote.data.B4cRestUser;
import it.norsalio.mmc.core.engine.state.MmcAppErrorLevel;
import it.norsalio.mmc.core.util.time.MmcTimeUtils;

public class B4cMappers {
	/**
	 * Resolves the type, unit and codec keys into a measure model, and throws
	 * IllegalArgumentException naming the three raw keys when that combination yields no model.
	 */
	public static AdlMeasure fromRestToModel(final B4cRestMeasure measure) {
		final AdlMeasureModel model = AdlMeasureModel.fromParameters(
			AdlMeasureType.fromKey(measure.type),
			AdlMeasureUnit.fromKey(measure.unit),
			AdlMeasureCodec.fromKey(measure.codec)
		);

		if (model == null) {
			throw new IllegalArgumentException("Unable to get model from "
				+ measure.type + ", " + measure.unit + ", " + measure.codec);
		}

		return new AdlMeasure(
			measure.aid,
			MmcTimeUtils.parseDateTime(measure.timestamp),
			model,
			AdlDeviceModel.fromId(measure.did),
			AdlMeteringTemplate.fromId(measure.tid),
			measure.value
		);
	}

	/**
	 * A measure without a device model is sent with a null device id; the metering template and
	 * measure model must be non-null, as they are dereferenced directly.
	 */
	public static B4cRestMeasure fromModelToRest(final AdlMeasure measure) {
		return new B4cRestMeasure(
			measure.aid,
			measure.deviceModel == null ? null : measure.deviceModel.id,
			MmcTimeUtils.renderDateTime(measure.when),
			measure.meteringTemplate.id,
			measure.measureModel.type.key,
			measure.measureModel.unit.key,
			measure.measureModel.codec.key,
			measure.value
		);
	}

	public static B4cUser fromRestToModel(final B4cRestUser user) {
		return new B4cUser(user.uid,
			user.aid,
			user.firstName,
			user.lastName,
			B4cUser.Gender.fromId(user.gender),
			user.birthDate,
			user.height,
			user.weight
		);
	}

	public static B4cRestUser fromModelToRest(final B4cUser user) {
		return new B4cRestUser(user.uid(),
			user.aid(),
			user.firstName(),
			user.lastName(),
			user.gender().id,
			user.birthDate(),
			user.height(),
			user.weight()
		);
	}

	/**
	 * Every server error maps to the Alert level, taking its title and description from the body.
	 */
	public static B4cAppError fromRestToModel(final B4cRestError error) {
		return new B4cAppError(MmcAppErrorLevel.Alert, error.title, error.description);
	}

	public static B4cAccount.Credentials fromRestToModel(final B4cRestLoginRequest request) {
		return new B4cAccount.Credentials(request.email, request.password);
	}

	public static B4cRestLoginRequest fromModelToRest(final B4cAccount.Credentials credentials) {
		return new B4cRestLoginRequest(credentials.email(), credentials.password());
	}

	/**
	 * Credentials come from the caller rather than the response; uid, aid, role id and token come
	 * from the response.
	 */
	public static B4cAccount fromRestToModel(final B4cAccount.Credentials credentials,
											 final B4cRestLoginResponse response) {
		return new B4cAccount(null,
			credentials,
			response.uid,
			response.aid,
			B4cAccount.Role.fromId(response.role),
			response.token
		);
	}

	/**
	 * A session file is sent as a measure with the Electrocardiogram template, Ekg type, Base64
	 * codec and an empty unit key, carrying the file's value as payload.
	 */
	public static B4cRestMeasure fromModelToRest(final B4cSessionFile file) {
		return new B4cRestMeasure(file.aid(),
			file.did(),
			MmcTimeUtils.renderDateTime(file.timestamp()),
			AdlMeteringTemplate.Electrocardiogram.id,
			AdlMeasureType.Ekg.key,
			"",
			AdlMeasureCodec.Base64.key,
			file.value()
		);
	}
}
