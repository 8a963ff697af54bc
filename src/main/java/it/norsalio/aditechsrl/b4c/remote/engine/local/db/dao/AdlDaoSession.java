/*
 * Declares Room queries over the session table, whose rows link an aid to a metering template and
 * hold start and end times as text, with an empty end marking a session that is still open.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.local.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import it.norsalio.aditechsrl.b4c.remote.engine.local.db.data.B4cSessionDb;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;

import org.joda.time.DateTime;

@Dao
public interface AdlDaoSession {

    /**
     * A row with a clashing key is replaced, and the row id of the stored row is returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(B4cSessionDb session);

    @Delete
    void delete(B4cSessionDb session);

    @Update
    void update(B4cSessionDb... sessions);


    @Query("SELECT * FROM session WHERE id=:id")
    public B4cSessionDb getSession(final long id);


    @Query("SELECT * FROM session WHERE aid = :aid")
    public B4cSessionDb[] getSessionsByAid(final long aid);

    /**
     * BETWEEN is inclusive at both ends and compares the stored text, so the range only works if
     * the text form of the times sorts in time order.
     */
    @Query("SELECT * FROM session WHERE aid = :aid AND meteringTemplate IN(:model) AND whenStart BETWEEN :dateTimeAtStartOfDay AND :dateTimeAtCurrentTime")
    public B4cSessionDb[] getUserSessions(final long aid, final AdlMeteringTemplate[] model, final DateTime dateTimeAtStartOfDay, final DateTime dateTimeAtCurrentTime);

    /**
     * For the aid, this keeps one row per metering template: the highest id among sessions whose
     * end is neither empty nor NULL.
     */
    @Query("SELECT * FROM session WHERE id IN (SELECT max(id) FROM session WHERE aid = :aid AND whenEnd NOT LIKE '' group by meteringTemplate) ")
    public B4cSessionDb[] getUserLatestSessions(final long aid);

    @Query("SELECT * FROM session ORDER BY id desc LIMIT 1")
    public B4cSessionDb getLatestSession();

    /**
     * LIKE with an empty pattern matches only empty strings, the end an open session is stored
     * with.
     */
    @Query("SELECT * FROM session WHERE whenEnd LIKE ''")
    public B4cSessionDb[] getOpenSessions();


    @Query("DELETE FROM session WHERE id IN(:ids)")
    public void delete(final long... ids);

    @Query("DELETE FROM session")
    public void clearTable();
}
