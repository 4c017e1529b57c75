/*
 * Implementers must override these names exactly as spelled, for example onSucess and onProgrss.
 */
package gov.rentedex.cmp.plugins.apps.utiles;

/**
 * Reports the steps of a long task: its start, progress, success with its result, or an error.
 */
public interface CMPTaskListener<T> {
    void onStart(T t);

    void onSucess(T t);

    void onError(T t);

    void onProgrss(T t);
}
