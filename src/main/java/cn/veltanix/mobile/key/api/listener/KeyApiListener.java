package cn.veltanix.mobile.key.api.listener;

/** What the key service reports to KeyApi: a key made or unlocked, a key's data opened, a PIN change. */
public interface KeyApiListener {
    void onDataResult(int resultCode, byte[] data);

    void onIntResult(int resultCode);

    void onKeyResult(int resultCode);

    /** The PIN change's result, 0 when changed. */
    void onModifyFailed(int resultCode);

    void onVerifyResult(int resultCode, byte[] result);
}
