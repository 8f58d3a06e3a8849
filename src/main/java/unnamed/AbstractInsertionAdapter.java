/*
 * Inserts one entity per call through a Room shared statement: the statement is acquired, the
 * subclass binds the entity's values, the insert runs, and release in finally returns the
 * statement even when binding or execution throws.
 */
package unnamed;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class AbstractInsertionAdapter<T> extends SharedSQLiteStatement {
  public AbstractInsertionAdapter(RoomDatabase database) {
    super(database);
  }

  /**
   * Subclasses write the entity's column values into the statement's placeholders; insert calls it
   * right before executing.
   */
  public abstract void bind(SupportSQLiteStatement statement, T entity);

  public final void insert(T entity) {
    SupportSQLiteStatement supportStatement = acquire();
    try {
      bind(supportStatement, entity);
      supportStatement.executeInsert();
      return;
    } finally {
      release(supportStatement);
    }
  }
}
