/*
 * Numeric server error codes, each named after its own value. The values 10004 to 10009, 10014 and
 * 10026 are not defined.
 */
package com.galrafen.you.libs.custom;

public interface HttpErrorCode {
    int Code_10000 = 10000;
    int Code_10001 = 10001;
    int Code_10002 = 10002;
    int Code_10003 = 10003;

    int Code_10010 = 10010;
    int Code_10011 = 10011;
    int Code_10012 = 10012;

    int Code_10013 = 10013;
    int Code_10015 = 10015;
    int Code_10016 = 10016;
    int Code_10017 = 10017;
    int Code_10018 = 10018;

    int Code_10019 = 10019;
    int Code_10020 = 10020;
    int Code_10021 = 10021;

    int Code_10022 = 10022;
    int Code_10023 = 10023;
    int Code_10024 = 10024;
    int Code_10025 = 10025;
    int Code_10027 = 10027;
    int Code_10028 = 10028;
    int Code_10029 = 10029;
    int Code_10030 = 10030;
}
