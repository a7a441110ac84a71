/*
 * Groups ten public ints as five H and M pairs, one pair each for fajar, johor, asor, magrib and
 * isa, with a getter and setter for every field. Values are stored as given with no range check,
 * so any int is accepted.
 */
package com.talnovel.ramadan.Model;

public class alarmSater {
    public int fajarH,fajarM;
    public int johorH,johorM;
    public int asorH,asorM;
    /**
     * Declared with M before H here, but the constructor takes magribH before magribM, and the
     * same holds for isa. Pass arguments in constructor order, not declaration order.
     */
    public int magribM,magribH;
    public int isaM,isaH;

    /**
     * Leaves all ten fields at 0.
     */
    public alarmSater() {
    }

    /**
     * Each pair is passed H first, then M. For example, (5, 30, ...) sets fajarH to 5 and fajarM
     * to 30.
     */
    public alarmSater(int fajarH, int fajarM, int johorH, int johorM, int asorH, int asorM, int magribH, int magribM, int isaH, int isaM) {
        this.fajarH = fajarH;
        this.fajarM = fajarM;
        this.johorH = johorH;
        this.johorM = johorM;
        this.asorH = asorH;
        this.asorM = asorM;
        this.magribH = magribH;
        this.magribM = magribM;
        this.isaH = isaH;
        this.isaM = isaM;
    }

    public int getFajarH() {
        return fajarH;
    }

    public void setFajarH(int fajarH) {
        this.fajarH = fajarH;
    }

    public int getFajarM() {
        return fajarM;
    }

    public void setFajarM(int fajarM) {
        this.fajarM = fajarM;
    }

    public int getJohorH() {
        return johorH;
    }

    public void setJohorH(int johorH) {
        this.johorH = johorH;
    }

    public int getJohorM() {
        return johorM;
    }

    public void setJohorM(int johorM) {
        this.johorM = johorM;
    }

    public int getAsorH() {
        return asorH;
    }

    public void setAsorH(int asorH) {
        this.asorH = asorH;
    }

    public int getAsorM() {
        return asorM;
    }

    public void setAsorM(int asorM) {
        this.asorM = asorM;
    }

    public int getMagribH() {
        return magribH;
    }

    public void setMagribH(int magribH) {
        this.magribH = magribH;
    }

    public int getMagribM() {
        return magribM;
    }

    public void setMagribM(int magribM) {
        this.magribM = magribM;
    }

    public int getIsaH() {
        return isaH;
    }

    public void setIsaH(int isaH) {
        this.isaH = isaH;
    }

    public int getIsaM() {
        return isaM;
    }

    public void setIsaM(int isaM) {
        this.isaM = isaM;
    }
}
