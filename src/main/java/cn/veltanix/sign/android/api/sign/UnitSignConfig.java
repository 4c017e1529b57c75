package cn.veltanix.sign.android.api.sign;

/**
 * An organisation's signature (seal) on the form.
 */
public class UnitSignConfig {
}
