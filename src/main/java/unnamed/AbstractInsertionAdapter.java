package unnamed;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class AbstractInsertionAdapter<T> extends SharedSQLiteStatement {
  public AbstractInsertionAdapter(RoomDatabase paramDatabase) {
    super(paramDatabase);
  }

  /**
   * Fills the statement's parameters from one entity before each insert.
   */
  public abstract void bind(SupportSQLiteStatement paramSupportStatement, T paramT);

  /**
   * The statement is released in finally, so it goes back even when bind or executeInsert throws.
   */
  public final void insert(T paramT) {
    SupportSQLiteStatement supportStatement = acquire();
    try {
      bind(supportStatement, paramT);
      supportStatement.executeInsert();
      return;
    } finally {
      release(supportStatement);
    }
  }
}
