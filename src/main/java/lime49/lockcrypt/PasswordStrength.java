package lime49.lockcrypt;

import java.awt.Color;
import java.util.HashSet;
import java.util.ResourceBundle;

/**
 *   Provides password strength algorithms and related functions.
 *
 */

public final class PasswordStrength {
  private static boolean initialized = false;

  /**
   * Scores 0 to 100. It gives 4 points per character plus bonuses for mixed case, digits, symbols
   * and digits or symbols inside the password. It subtracts points for letters only or digits
   * only, for repeats and for runs. Example: "aB3!" scores 16 + 6 + 6 + 4 + 6 + 2 = 40. An empty
   * password scores 0.
   */
  public static int score(String password) {
    int score = 0,
        min = 0,
        uni = 0,
        low = 0,
        num = 0,
        sym = 0,
        mid = 0,
        rep = 0,
        ui = 0,
        li = 0,
        ni = 0,
        sla = 0,
        slnu = 0,
        lcu = -1,
        lcl = -1,
        lcn = -1;

    String alphas = "abcdefghijklmnopqrstuvwxyz",
           numerics = "01234567890",
           tmp, tmp2;

    if (password.length() > 0) {
      // Find length score. Add 4 points per character.
      score = (password.length() << 2);

      int strLen = password.length();

      for (int i = 0; i < strLen; i++) {
        char curChar = password.charAt(i);

        // Increment for upper case
        if (Character.isUpperCase(curChar)) {
            // check for sequential uppercase characters
            if (lcu >= 0)
                if (lcu + 1 == i)
                    ui++;

            lcu = i;
            uni++;
        } else if (Character.isLowerCase(curChar)) {
            // check for sequential lowercase characters
            if (lcl >= 0)
                if (lcl + 1 == i)
                    li++;

            lcl = i;
            low++;
        } else if (Character.isDigit(curChar)) {
            // check for numbers in the middle of the password
            if (i > 0 && i < strLen -1)
                mid++;

            // check for sequential digits
            if (lcn >= 0)
                if (lcn + 1 == i)
                    ni++;

            lcn = i;
            num++;
        } else if (! Character.isLetter(curChar) && ! Character.isDigit(curChar)) {
            if (i > 0 && i < strLen -1)
                mid++;

            sym++;
        }

        char lowerChar = Character.toLowerCase(curChar);

        // check for repeated characters
        for (int j = 0; j < strLen; j++) {
            // Repeats are counted case-insensitively over ordered pairs, so "aA" gives rep 2 and a
            // deduction of 2 * 2 / 2 = 2. The penalty grows with the square of the count.
            if (lowerChar == Character.toLowerCase(password.charAt(j)) && i != j)
                rep++;
        }
      } // end for strlen

      /****
       * Alphabet and number sequence checking
       * look for sequences of 3 letters/digits, forwards or backwards
       */

      for (int i = 0; i < 23; i++) {
        tmp = alphas.substring(i,i + 3);
        tmp2 = (new StringBuffer(tmp).reverse()).toString();

        if (password.toLowerCase().indexOf(tmp) != -1 || password.toLowerCase().indexOf(tmp2) != -1)
            sla++;
      }

      for (int i = 0; i < 8; i++) {
        tmp = numerics.substring(i,i + 3);
        tmp2 = (new StringBuffer(tmp).reverse()).toString();

        if (password.toLowerCase().indexOf(tmp) != -1 || password.toLowerCase().indexOf(tmp2) != -1)
            slnu++;
      }

      // 2 pts for each character that is not uppercase
      if (uni > 0 && uni < strLen)
          score += ((strLen - uni) << 1);

      // 2 pts for each character that is not lowercase
      if (low > 0 && low < strLen)
          score += ((strLen - low) << 1);

      // check for numbers 4 pts each
      if (num > 0 && num < strLen)
          score += (num << 2);

      // check for special characters 6 pts each
      if (sym > 0)
          score += (sym * 6);

      // check for numbers or special characters in the 'middle' of the password 2 pts each
      if (mid > 0)
          score += mid << 1;

      /****
       * points deducted for 'only' letters or numbers
       * 'only' letters or numbers will be deducted half (1/2)
       * of the total character count
       */
       
      if ((low > 0 || uni > 0) && sym == 0 && num == 0)
          score -= strLen / 2;
          
      // A digits-only password takes the same half-length deduction; with integer division, five
      // digits lose 2.
      if (low == 0 && uni == 0 && sym == 0 && num > 0)
          score -= strLen / 2;

      // deductions for repeated characters
      if (rep > 0)
          score -= (rep * rep) / 2;

      // deductions for sequential uppercase characters
      if (ui > 0)
          score -= ui << 1;

      // deductions for sequential lowercase characters
      if (li > 0)
          score -= li << 1;

      // deductions for sequential numbers
      if (ni > 0)
          score -= ni << 1;

      // check for 3 or more alpha sequential
      if (sla > 0)
          score -= (sla * 3);

      // check for 3 or more numerical sequential
      if (slnu > 0)
          score -= (slnu * 3);
    }

    // limit values at 0-100 and return score percentage
    if (score > 100)
        score = 100;
    else if (score < 0)
        score = 0;

    return score;
  }

  /**
   * Bands of 20: below 20 very weak, below 40 weak, below 60 good, below 80 strong, otherwise very
   * strong. Values out of range are clamped first.
   */
  public static String strengthLabel(int strength, ResourceBundle bundle) {
    String strLabel = "";

    if (strength > 100)
        strength = 100;
    else if (strength < 0)
        strength = 0;

    if (strength < 20)
        strLabel = bundle.getString("PW_VERYWEAK");
    else if (strength < 40)
        strLabel = bundle.getString("PW_WEAK");
    else if (strength < 60)
        strLabel = bundle.getString("PW_GOOD");
    else if (strength < 80)
        strLabel = bundle.getString("PW_STRONG");
    else if (strength <= 100)
        strLabel = bundle.getString("PW_VERYSTRONG");

    return strLabel;
  }

  /**
   *
   *  Returns the meter color for a password strength from 0 to 100.
   *
   */

  private static Color strengthColor(int strength) {
    if (strength <= 0)
        strength = 0;
    else if (strength >= 100)
        strength = 100;

    // The hue runs linearly from 0 (red) at strength 0 to 0.23 at 100; saturation and brightness
    // stay fixed.
    return Color.getHSBColor(0.23f * (strength / 100f), 0.8f, 0.9f );
  }

  /**
   *
   *  Fills a GradientPanel with colors according to the password strength.
   *
   *  @param colorBox the GradientPanel to be filled
   *  @param strength password strength (0 to 100)
   *
   */

  public static void showStrength(GradientPanel colorBox, int strength) {
    // The gradient runs from the score to ten points above it, capped at 100. A score of 40 spans
    // the colors of 40 to 50.
    int min, max;

    min = strength;
    max = strength + 10;

    if (min < 0)
        min = 0;

    if (max >= 100)
        max = 100;

    colorBox.setGradient(strengthColor(min), strengthColor(max));
  }

  /**
   * Estimates the length times log2 of the pool size. Each class found adds a fixed amount (26
   * upper, 26 lower, 10 digits, 10 others), and each distinct other character adds one more.
   * Example: "aB3!" has a pool of 73, giving 4 × log2(73) ≈ 24.8, which rounds to 25 bits.
   */
  public static int entropyBits(String password) {
    int charPool = 0;
    int length = password.length();

    // handle blank password
    if (length == 0) {
      return 0;
    }

    boolean uppers = false,
            lowers = false,
            digits = false,
            specials = false;

    HashSet specialSet = new HashSet();

    char curChar;
    
    for (int i = 0; i < length; i++) {
      curChar = password.charAt(i);

      if (Character.isUpperCase(curChar)) {
        uppers = true;
      } else if (Character.isLowerCase(curChar)) {
        lowers = true;
      } else if (Character.isDigit(curChar)) {
        digits = true;
      } else {
        specials = true;

        if (specialSet.add(curChar)) {
          charPool++;
        }
      } // end if Character.isX else...
    } // end for (password...)

    if (uppers) {
      charPool += 26;
    }

    if (lowers) {
      charPool += 26;
    }

    if (digits) {
      charPool += 10;
    }

    if (specials) {
      charPool += 10;
    }

    // calculate entropy (w/o rounding)
    double entropy = password.length() * Math.log(charPool)/Math.log(2);

    return (int)Math.round(entropy);
  } // end entropyBits
}
