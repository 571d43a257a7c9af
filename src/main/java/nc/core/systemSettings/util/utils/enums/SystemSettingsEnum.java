/*
 * Names setting keys; the test sets LOG_STORE_DURATION_IN_DAYS as a system property.
 */
package nc.core.systemSettings.util.utils.enums;

public enum SystemSettingsEnum {
    LOG_STORE_DURATION_IN_DAYS
}
