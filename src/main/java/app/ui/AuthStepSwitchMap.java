/*
 * Builds, once at class initialisation, a table indexed by AuthStep ordinal that maps five steps
 * to the case numbers 1 to 5 used by switches over AuthStep; any other step keeps 0.
 */
package app.ui;

public abstract class AuthStepSwitchMap {
    public static final int[] $SwitchMap$app$ui$AuthStep;

    static {
        int[] iArr = new int[AuthStep.values().length];
        // Each entry sits in its own try, so a NoSuchFieldError for one constant leaves only that
        // slot at 0.
        try {
            iArr[AuthStep.Create.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[AuthStep.Forgot.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            iArr[AuthStep.Code.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            iArr[AuthStep.Name.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            iArr[AuthStep.SignIn.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        $SwitchMap$app$ui$AuthStep = iArr;
    }
}
