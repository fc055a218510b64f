// Stand-in for xUtils' DbException (relocated as zj.xuitls): a failed database call.
package zj.xuitls.ex;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
