package com.ibm.rcp.security.internal.util.asn1;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This is a special data type for parsing GeneralizedTime and UTCTime types
 * used within X509 certificates.
 */
public class AsnPkixTime extends AsnOctetString
{
    /**
     * Null until setValueGMT or parseValue stores an instant, which is always kept in GMT.
     */
    private Date	time = null;

    /**
     * Get the value in GMT.
     */
    public Date
    getValueGMT()
      {
        // Returns a copy, so a caller cannot change the stored instant without the encoded text
        // being rebuilt.
        return (Date) time.clone();
      }

    /**
     * Set the time value.
     */
    public void
    setValueGMT(Date theTime)
    throws AsnInvalidValueException
      {
        // The copy must be stored before convertToText, which reads this field and also sets the
        // tag to match.
        time = (Date) theTime.clone();
        convertToText();
      }

    /**
     * Nothing to normalize; the form is chosen when the value is set.
     */
    public void
    normalize()
      {}

    /**
     * Either time tag is accepted in this object's class; the tag actually read then decides the
     * year width in parseValue.
     */
    protected boolean
    checkType(int newClass, int newType)
      {
        // accept UTCTime (23) and GeneralizedTime (24)
        if ((newClass == getAsnClass()) &&
            ((newType == 23) || (newType == 24)))
            return true;

        return false;
    }

    /**
     * This method is used to convert an internal time value to a string value.
     */
    private void
    convertToText()
    throws AsnInvalidValueException
      {
        // The offset is in minutes and is what must be added to local time to reach GMT; a zone
        // one hour ahead of GMT gives -60.
        int offset = time.getTimezoneOffset();

        // The formatter prints local fields, so the instant is shifted by the offset first: with
        // -60, 13:00 local is printed as 12:00.
        Date tmptime = new Date(time.getTime() + offset * 60 * 1000);
        SimpleDateFormat fmt;
        String value;

        // years after 2049 need the GeneralizedTime form
        if (tmptime.getYear() > 149)
          {
            fmt = new SimpleDateFormat("yyyyMMddHHmmss'Z'");    //$NON-NLS-1$
            // getYear counts from 1900, so 149 is 2049; the tag set here must match the chosen
            // format.
            this.setAsnType(24);    // GeneralizedTime
          }
        else
          {
            fmt = new SimpleDateFormat("yyMMddHHmmss'Z'");  //$NON-NLS-1$
            this.setAsnType(23);    // UTCTime
          }

        // format the value according to the type
        value = fmt.format(tmptime);
        try
          {
            super.setValue(value.getBytes("UTF-8")); //$NON-NLS-1$
          }
        catch (UnsupportedEncodingException e)
          {
            throw new AsnInvalidValueException(Messages.getString("UTF-8_codeset_not_supported_converting_PkixTime_4")); //$NON-NLS-1$
          }
      }

    public int
    parseValue(InDesc in)
    throws AsnSyntaxException
      {
        // The value is parsed from a copy, so the caller's descriptor only moves once the time has
        // been decoded.
        InDesc initIn = in.copy();

        int rc = super.parseValue(initIn);

        // value is clearly of UTCTime or GeneralizedTime form, if we got here.
        SimpleDateFormat shortfmt;
        SimpleDateFormat longfmt;
        byte[] valuebytes;
        String value;

        // Tag 23 has a two-digit year and tag 24 a four-digit year.
        if (this.getAsnType() == 23)
          {
            shortfmt = new SimpleDateFormat("yyMMddHHmmss'Z'"); //$NON-NLS-1$
            longfmt = new SimpleDateFormat("yyMMddHHmmssZ");    //$NON-NLS-1$
          }
        else
          {
            shortfmt = new SimpleDateFormat("yyyyMMddHHmmss'Z'");   //$NON-NLS-1$
            longfmt = new SimpleDateFormat("yyyyMMddHHmmssZ");  //$NON-NLS-1$
          }

        try
          {
            valuebytes = getValueBytes();
            value = new String(valuebytes, "UTF-8"); //$NON-NLS-1$
          }
        catch (AsnValueNotSetException e)
          {
            throw new AsnInternalError(Messages.getString("AsnValueNotSetException_caught_extracting_data_from_parent_in_AsnPkixTime_10")); //$NON-NLS-1$
          }
        catch (UnsupportedEncodingException e)
          {
            throw new AsnInternalError(Messages.getString("UTF-8_encoding_not_supported_parsing_AsnPkixTime_11")); //$NON-NLS-1$
          }

        try
          {
            // The 'Z' is a literal in the pattern, so the fields are read as local time and then
            // moved to GMT by the offset below.
            Date tmp = shortfmt.parse(value);

            time = new Date();

            int offset = time.getTimezoneOffset();
            time.setTime(tmp.getTime() - (offset * 60 * 1000));
          }
        catch (ParseException shorte)
          {
            try
              {
                time = shortfmt.parse(value);
              }
            catch (ParseException longe)
              {
                throw new AsnSyntaxException(Messages.getString("Invalid_PKIX_time____12", new Object[]{value}));   //$NON-NLS-1$
              }
          }

        // The caller's descriptor is advanced only after a time was stored.
        in.setFrom(initIn);
        return rc;
      }    // parseValue
}
