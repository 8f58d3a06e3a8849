package unnamed;

public abstract class AbstractInsertionAdapter<T> extends SharedStatement {
  public AbstractInsertionAdapter(Database paramDatabase) {
    super(paramDatabase);
  }

  /**
   * Fills the statement's parameters from one entity before each insert.
   */
  public abstract void bind(SupportStatement paramSupportStatement, T paramT);

  /**
   * The statement is released in finally, so it goes back even when bind or executeInsert throws.
   */
  public final void insert(T paramT) {
    SupportStatement supportStatement = acquire();
    try {
      bind(supportStatement, paramT);
      supportStatement.executeInsert();
      return;
    } finally {
      release(supportStatement);
    }
  }
}
