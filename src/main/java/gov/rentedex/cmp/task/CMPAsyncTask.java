/*
 * Abstract AsyncTask base that adds nothing; subclasses define all behavior.
 */
package gov.rentedex.cmp.task;

import android.os.AsyncTask;

public abstract class CMPAsyncTask<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result> {
}
