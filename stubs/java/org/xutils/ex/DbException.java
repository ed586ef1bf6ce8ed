/* Stand-in for xUtils3 (org.xutils): checked exception of the DbManager operations. */
package org.xutils.ex;

public class DbException extends Exception {
    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
