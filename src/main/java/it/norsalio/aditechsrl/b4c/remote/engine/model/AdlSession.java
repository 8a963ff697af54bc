/*
 * Mutable record of a measurement session: its ids, the template and device used, and start and
 * end times, where a null end marks the session as still open. close stamps the current time as
 * the end. Equality and hashing use only aid, device, template and start, so sessions that differ
 * only in id or end compare equal.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.model;

import it.norsalio.mmc.core.util.time.MmcTimeUtils;

import org.joda.time.DateTime;

/**
 * Represent a measurement session, with its start and end date.
 */
public class AdlSession {
    
    public final Long id;
    public final Long aid;
    public final AdlMeteringTemplate meteringTemplate;
	public final AdlDeviceModel deviceModel;


	private DateTime whenStart;
	private DateTime whenEnd;
    
	public AdlSession(Long id, Long aid, AdlMeteringTemplate meteringTemplate, AdlDeviceModel deviceModel, DateTime whenStart, DateTime whenEnd) {
		this.id = id;
		this.aid = aid;
        this.meteringTemplate = meteringTemplate;
		this.deviceModel = deviceModel;
		this.whenStart = whenStart;
		this.whenEnd = whenEnd;
	}

	/**
	 * For sessions not yet given an id: id is null.
	 */
	public AdlSession(Long aid, AdlMeteringTemplate meteringTemplate, AdlDeviceModel deviceModel, DateTime whenStart, DateTime whenEnd) {
		this(null, aid, meteringTemplate, deviceModel, whenStart, whenEnd);
	}

	/**
	 * Sets the end equal to the start, so the session is not open unless whenStart is null.
	 */
	public AdlSession(Long aid, AdlMeteringTemplate meteringTemplate, AdlDeviceModel deviceModel, DateTime whenStart) {
		this(aid, meteringTemplate, deviceModel, whenStart, whenStart);
	}

	public DateTime getWhenStart() {
		return whenStart;
	}

	public void setWhenStart(DateTime whenStart) {
		this.whenStart = whenStart;
	}

	public DateTime getWhenEnd() {
		return whenEnd;
	}

	public void setWhenEnd(DateTime whenEnd) {
		this.whenEnd = whenEnd;
	}

	/** Return true if the session has no end set */
	public boolean isOpen() {
		return whenEnd == null;
	}

	/** Close current session, by set the end date */
	public AdlSession close() {
		setWhenEnd(MmcTimeUtils.nowAsDateTime(true));
		return this;
	}

	@Override
	public String toString() {
		return new StringBuilder("Session{")
				.append("id: ").append(id)
				.append(", aid: ").append(aid)
				.append(", device: ").append(deviceModel)
				.append(", meteringTemplate: ").append(meteringTemplate.name())
				.append(", whenStart: ").append(MmcTimeUtils.renderDateTime(whenStart))
				.append(", whenEnd: ").append(whenEnd != null ? MmcTimeUtils.renderDateTime(whenEnd) : "not set")
				.append("}").toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		AdlSession that = (AdlSession) o;

		return aid.equals(that.aid) &&
				deviceModel == that.deviceModel &&
				meteringTemplate == that.meteringTemplate &&
				whenStart.equals(that.whenStart);
	}

	@Override
	public int hashCode() {
		int result = aid != null ? aid.hashCode() : 0;
		result = 31 * result + (deviceModel != null ? deviceModel.hashCode() : 0);
		result = 31 * result + (meteringTemplate != null ? meteringTemplate.hashCode() : 0);
		result = 31 * result + (whenStart != null ? whenStart.hashCode() : 0);
		return result;
	}
}
