/*
 * An ASN.1 type with tag value 48, made of a tag field, one of two alternative parts chosen by the
 * tag's index, a certificate set and a CRL set. encode writes these parts in that order into a
 * fresh buffer, wraps it with the tag and appends the bytes. decodeContents reads them in the same
 * order.
 */
package SelteRio;

class SignedDataType extends Asn1Type
{
    TagType tag;

    PrimaryChoice primaryChoice;

    AltChoice altChoice;

    CertificateSet certificates;

    CrlSet crls;

    public SignedDataType()
    {
        tag = new TagType();
        primaryChoice = new PrimaryChoice();
        altChoice = new AltChoice();
        certificates = new CertificateSet();
        crls = new CrlSet();
        tagValue = 48;
    }

    @Override
    public void encode(EncodeBuffer outBuffer) throws ComponentException
    {
        EncodeBuffer content = new EncodeBuffer();

        tag.encode(content);

        // Index 0 selects primaryChoice and index 2 selects altChoice; any other index writes
        // neither.
        if (tag.index == 0)
            primaryChoice.encode(content);
        else if (tag.index == 2)
            altChoice.encode(content);
        
        certificates.encode(content);
        crls.encode(content);

        content.wrapWithTag(tagValue);
        outBuffer.append(content.toByteArray());
    }

    @Override
    protected int decodeContents(byte[] data, int index)
    {
        int lastIndex = tag.decode(data, index);
        
        // Each early return gives back the index reached by an incomplete part, and finishDecode
        // runs only when every part is complete.
        if (!tag.complete)
            return lastIndex;

        if (tag.index == 0)
        {
            lastIndex = primaryChoice.decode(data, lastIndex);
            if (!primaryChoice.complete)
                return lastIndex;
        }
        else if (tag.index == 2)
        {
            lastIndex = altChoice.decode(data, lastIndex);
            if (!altChoice.complete)
                return lastIndex;
        }

        lastIndex = certificates.decode(data, lastIndex);
        if (!certificates.complete)
            return lastIndex;
        
        lastIndex = crls.decode(data, lastIndex);
        if (!crls.complete)
            return lastIndex;
        
        return finishDecode(data, lastIndex);
    }
}
