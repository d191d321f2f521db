package br.com.obnelia.ps.library.config;

import br.com.obnelia.ps.library.PagSeguroRequest;
import br.com.obnelia.ps.library.api.vo.CardBrandResponseVO;
import br.com.obnelia.ps.library.config.vo.StepInfo;
import br.com.obnelia.ps.library.config.vo.StepType;
import br.com.obnelia.ps.library.config.vo.StepVO;
import br.com.obnelia.ps.library.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The ordered steps of the card payment and the one being shown.
 */
public class Checkout implements Serializable {

	/**
	 * Shown in this order; filterSteps shifts indices, so current is a position, not a step.
	 */
	private List<StepVO> steps = new ArrayList<StepVO>();
	private int current;

	public Checkout() {
		steps.add(new StepVO("Nome impresso no cartão", StepInfo.NAME, StepType.TEXT, 1, 50));
		steps.add(new StepVO("Número do cartão", StepInfo.CARD, StepType.NUMBER, 13, 19));
		steps.add(new StepVO("Validade", StepInfo.EXPIRATION, StepType.NUMBER, 0, 0));
		// Three or four digits until the card brand tells its size (onCardBrandChanged).
		steps.add(new StepVO("Código de segurança", StepInfo.CVV, StepType.NUMBER, 3, 4));
		// 14 characters is a formatted CPF: 11 digits, two dots and a hyphen, as in
		// 000.000.000-00.
		steps.add(new StepVO("CPF do titular", StepInfo.CPF, StepType.CPF, 14, 14));
		steps.add(new StepVO("E-mail", StepInfo.EMAIL, StepType.EMAIL, 6, 60));
		steps.add(new StepVO("Celular com DDD", StepInfo.PHONENUMBER, StepType.NUMBER, 14, 15));
	}

	/**
	 * Drops the e-mail and phone steps when the request already carries the buyer's.
	 */
	public void filterSteps(PagSeguroRequest request) {
		// Removal goes through the iterator; steps.remove inside the loop would throw
		// ConcurrentModificationException.
		Iterator<StepVO> it = steps.iterator();
		while (it.hasNext()) {
			StepInfo info = it.next().getInfo();
			if ((info == StepInfo.EMAIL && StringUtils.isNotBlank(request.getBuyerEmail()))
					|| (info == StepInfo.PHONENUMBER && StringUtils.isNotBlank(request.getBuyerPhone()))) {
				it.remove();
			}
		}
	}

	/**
	 * Keeps or adjusts the CVV step to the size the card brand answer gives.
	 */
	public void onCardBrandChanged(CardBrandResponseVO cardBrand) {
		StepVO cvv = getStepByInfo(StepInfo.CVV);
		// A size of 4 sets the range to 4..4. Once narrowed, a later answer without a size leaves
		// it narrowed.
		if (cvv != null && cardBrand != null && cardBrand.getBin() != null && cardBrand.getBin().getCvvSize() > 0) {
			cvv.setMin(cardBrand.getBin().getCvvSize());
			cvv.setMax(cardBrand.getBin().getCvvSize());
		}
	}

	public void start() {
		current = 0;
	}

	public StepVO getCurrentStep() {
		return steps.get(current);
	}

	public boolean hasNextStep() {
		// With all seven steps the last index is 6, so current 6 has no next; next and previous do
		// nothing at the ends.
		return current < steps.size() - 1;
	}

	public boolean hasPreviousStep() {
		return current > 0;
	}

	public void next() {
		if (hasNextStep()) {
			current++;
		}
	}

	public void previous() {
		if (hasPreviousStep()) {
			current--;
		}
	}

	public StepVO getStepByInfo(StepInfo info) {
		for (StepVO step : steps) {
			if (step.getInfo() == info) {
				return step;
			}
		}
		return null;
	}
}
