/*
 * A set of SignerInfo elements with tag value 49: encode writes each element into one buffer,
 * wraps it with the tag and appends it, and decoding creates a SignerInfo for each element.
 */
package SelteRio;

class SignerInfosType extends SetOfBase
{
    public SignerInfosType()
    {
        tagValue = 49;
    }

    @Override
    public void encode(EncodeBuffer outBuffer) throws ComponentException
    {
        EncodeBuffer content = new EncodeBuffer();

        for (int i = 0; i < elements.size(); i++)
        {
            // Any element that is not a SignerInfo stops encoding with error 222.
            if (!(elements.get(i) instanceof SignerInfo))
                throw new ComponentException(222, "Type validation error in SignerInfos.");

            ((SignerInfo) elements.get(i)).encode(content);
        }

        content.wrapWithTag(tagValue);
        outBuffer.append(content.toByteArray());
    }

    @Override
    protected Asn1Type createElement()
    {
        return new SignerInfo();
    }
}
