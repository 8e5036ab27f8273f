/*
 * Holds optional user demographics, gender and year of birth, in static fields shared across the
 * process and accessed through static methods, since the private constructor prevents creating
 * instances. setAge converts an age into a year of birth using the current calendar year.
 */
package com.core.adnsdk;

import java.util.Calendar;

public class SDKUser {
    /**
     * Each constant overrides toString to give a one-letter code, "M", "F" or "O", while name()
     * still returns the full constant name.
     */
    public enum Gender {
        MALE {

            @Override
            public String toString() {
                return "M";
            }
        },
        FEMALE {
            @Override
            public String toString() {
                return "F";
            }
        },
        OTHER {
            @Override
            public String toString() {
                return "O";
            }
        }
    }

    private static Gender gender = null;
    private static Integer yearOfBirth = null;

    private SDKUser() {

    }

    public static void setGender(Gender newGender) {
        gender = newGender;
    }

    public static void setYearOfBirth(Integer newYear) {
        yearOfBirth = newYear;
    }

    // Stores the year of birth computed from the age and the current year.
    public static void setAge(Integer newAge) {
        Calendar c = Calendar.getInstance();
        // The year of birth is the current year minus the age, so an age of 0 gives the current
        // year; a null age throws NullPointerException when it is unboxed.
        yearOfBirth = c.get(Calendar.YEAR) - newAge;
    }

    public static Gender getGender() {
        return gender;
    }

    public static Integer getYearOfBirth() {
        return yearOfBirth;
    }
}
