package de.wellenex.ebus.guiclient.adminpan;

/**
 * Phone number belonging to a specific org.
 */
class PhoneToOrga {

    /**
     * Orga number.
     */
    private final int org;
    /**
     * The phone number.
     */
    private final String phoneNumber;

    /**
     * Standard constructor
     *
     * @param org the org number
     * @param number the phone number
     */
    public PhoneToOrga(final int org, final String number) {
        // Both values are fixed at construction. The number is stored as given, null included.
        this.org = org;
        this.phoneNumber = number;
    }

    /**
     * Returns the org number given at construction.
     */
    public int getOrg() {
        return org;
    }

    /**
     * @return the phoneNumber
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }
}
