// Stand-in for the IMS SDK's result type (cn.com.brivotia...result.Result): a result code, its text, and the listener/parser types.
package cn.com.brivotia.mobile.android.result;

public class Result {

    private final String resultID;
    private String resultDesc;

    /** A result without its own text reads as its code, so callers that show or search the text get one. */
    public Result(String resultID) {
        this(resultID, resultID);
    }

    public Result(String resultID, String resultDesc) {
        this.resultID = resultID;
        this.resultDesc = resultDesc;
    }

    public String getResultID() {
        return resultID;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    @Override
    public String toString() {
        return "Result{" + resultID + ", " + resultDesc + "}";
    }

    public interface ResultListener {
        void handleResult(Result result);
    }

    public interface ResultParser<T, E extends Exception> {
        Result parseResult(T raw) throws E;
    }
}
