/*
 * Extends OneApplication by keeping a static self-reference and a SecureRandom, both set in
 * onCreate, for issuing random tokens.
 */
package dk.dormevan.one.applications;

import java.math.BigInteger;
import java.security.SecureRandom;

public abstract class CashierApplication extends OneApplication {

    private static CashierApplication mApplication;
    private static SecureRandom mSecureRandom;
    public static CashierApplication getApplication(){
        return mApplication;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        mSecureRandom = new SecureRandom();
    }

    public static String getRandomString(){
        // 130 random bits written in base 32 yield up to 26 characters.
        return new BigInteger(130, mSecureRandom).toString(32);
    }

}
