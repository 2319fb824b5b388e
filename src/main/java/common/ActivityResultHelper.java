package common;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * One launcher registered up front, whose each launch hands its result to the callback given
 * with that launch.
 */
public class ActivityResultHelper<Input, Result> {

    public interface OnActivityResult<Result> {
        void onActivityResult(Result result);
    }

    private final ActivityResultLauncher<Input> launcher;
    private OnActivityResult<Result> callback;

    private ActivityResultHelper(ActivityResultCaller caller, ActivityResultContract<Input, Result> contract) {
        launcher = caller.registerForActivityResult(contract, result -> {
            if (callback != null) {
                callback.onActivityResult(result);
            }
        });
    }

    /**
     * Must be called while the caller is being built, before it is started.
     */
    public static ActivityResultHelper<Intent, ActivityResult> register(ActivityResultCaller caller) {
        return new ActivityResultHelper<>(caller, new ActivityResultContracts.StartActivityForResult());
    }

    public void launch(Input input, OnActivityResult<Result> callback) {
        this.callback = callback;
        launcher.launch(input);
    }
}
