package it.norsalio.aditechsrl.b4c.remote.engine.local.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import it.norsalio.aditechsrl.b4c.remote.engine.local.db.data.B4cFileDb;

/**
 * Room DAO for the file table, which queues session PDFs until the server has taken them.
 */
@Dao
public interface B4cDaoFile {

    /**
     * Returns the row id of the new row.
     */
    @Insert
    long insert(B4cFileDb file);

    @Query("SELECT * FROM file WHERE id = :id")
    B4cFileDb getFile(final long id);

    /**
     * At most count rows, in no stated order.
     */
    @Query("SELECT * FROM file LIMIT :count")
    B4cFileDb[] getFiles(final int count);

    /**
     * Ids with no matching row are ignored; the statement only removes rows that exist.
     */
    @Query("DELETE FROM file WHERE id IN (:ids)")
    void delete(final Long... ids);
}
