package SelteRio;

import java.util.ArrayList;
import java.util.List;

/**
 * A DER SET OF: its contents are decoded as elements made by createElement.
 */
abstract class SetOfBase extends Asn1Type {
	final List<Asn1Type> elements = new ArrayList<>();

	protected abstract Asn1Type createElement();

	@Override
	protected int decodeContents(byte[] data, int index) {
		elements.clear();
		while (index < end && index < data.length) {
			Asn1Type element = createElement();
			index = element.decode(data, index);
			if (!element.complete)
				return index;
			elements.add(element);
		}
		return finishDecode(data, index);
	}
}
