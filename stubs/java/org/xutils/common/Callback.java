package org.xutils.common;

/**
 * Stand-in for xUtils3 (org.xutils), which no registry serves: the callbacks of x.http().post.
 * CommonCallback extends Callback so that callers may name CancelledException unqualified
 * inside their anonymous CommonCallback classes.
 */
public interface Callback {

    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        /** isOnCallback is true when the error was thrown by onSuccess itself. */
        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
