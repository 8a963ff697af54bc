/*
 * Declares Room queries over the measure table, whose rows carry a deleted flag, sessionId,
 * measureTemplate and an a2a sent flag. Most reads skip rows with a nonzero deleted flag, while
 * delete by ids and clearTable remove rows outright.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.local.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import it.norsalio.aditechsrl.b4c.remote.engine.local.db.data.B4cMeasureDb;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;

@Dao
public interface AdlDaoMeasure {

    /**
     * A clashing key replaces the old row, and the returned row ids follow the argument order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insert(B4cMeasureDb... accountDb);

    @Update
    void update(B4cMeasureDb... accountDb);

    @Delete
    void delete(B4cMeasureDb accountDb);

    @Query("SELECT * FROM measure WHERE deleted = 0")
    public B4cMeasureDb[] getMeasures();

    @Query("SELECT * FROM measure WHERE id IN (:ids) AND deleted = 0")
    public B4cMeasureDb[] getMeasures(final long... ids);

    /**
     * Both branches require the session, so this returns its non-deleted rows whose
     * measureTemplate is not NULL; a NULL template fails both the = and the <> test.
     */
    @Query("SELECT * FROM measure WHERE deleted = 0 AND ((measureTemplate <> 7 AND sessionId = :sessionId AND deleted = 0) " +
            "OR (measureTemplate = 7 AND sessionId = :sessionId))")
    public B4cMeasureDb[] getSessionMeasures(final long sessionId);

    /**
     * If the model binds as 10, rows with any template but 7 come back; otherwise only template-7
     * rows do.
     */
    @Query("SELECT * FROM measure WHERE deleted = 0 AND ((:model <> 10 AND measureTemplate = 7 AND sessionId = :sessionId) " +
            "OR (:model = 10 AND measureTemplate <> 7 AND sessionId = :sessionId))")
    public B4cMeasureDb[] getSessionMeasures(final long sessionId, final AdlMeasureModel model);

    @Query("SELECT * FROM measure WHERE deleted = 0 AND (measureTemplate = 7 AND sessionId = :sessionId) ORDER BY timestamp limit 1")
    public B4cMeasureDb getFirstSessionMeasure(final long sessionId);

    @Query("SELECT * FROM measure WHERE id = (SELECT MAX(id)  FROM measure) AND measureTemplate = 7 AND sessionId = :sessionId limit 1")
    public B4cMeasureDb getLatestSessionMeasure(final long sessionId);

    /**
     * Counts rows flagged deleted too.
     */
    @Query("SELECT COUNT(1) FROM measure WHERE measureTemplate = 7 AND sessionId = :aid")
    public int countMeasures(final long aid);

    @Query("DELETE FROM measure WHERE id IN (:ids)")
    public void delete(final Long... ids);

    @Query("DELETE FROM measure")
    public void clearTable();

    @Query("UPDATE measure set a2a = 1 WHERE id IN (:ids)")
    void setSent(final Long... ids);

    /**
     * After setSent marks the returned ids, a2a is 1 and they stop matching, so the next call
     * yields further rows; with no ORDER BY, which rows fill the limit is unspecified.
     */
    @Query("SELECT * FROM measure WHERE deleted = 0 AND a2a=0 AND  measureTemplate = 7 LIMIT :count")
    public B4cMeasureDb[] getUnsentSingle(final int count);
}
