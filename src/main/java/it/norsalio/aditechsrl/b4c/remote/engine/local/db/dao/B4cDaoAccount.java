/*
 * Declares Room access to the account table, which is read back as one row through getAccount.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.local.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import it.norsalio.aditechsrl.b4c.remote.engine.local.db.data.B4cAccountDb;

@Dao
public interface B4cDaoAccount {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(B4cAccountDb accountDb);

    @Update
    int update(B4cAccountDb accountDb);

    @Delete
    void delete(B4cAccountDb accountDb);

    /**
     * With no ORDER BY, which row comes back is unspecified when several exist; the result is null
     * when the table is empty.
     */
    @Query("SELECT * FROM account LIMIT 1")
    B4cAccountDb getAccount();

    @Query("DELETE FROM account")
    void clearTable();
}
