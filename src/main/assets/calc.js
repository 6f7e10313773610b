/* LiftMath's arithmetic, in kilograms: the plates for a target weight and the one-rep max. The
 * page loads it as a script; its node test requires it. */
var PLATES = [25, 20, 15, 10, 5, 2.5, 1.25];

/* Plates for each side, largest first, and the weight (both sides) that no plate can make; null
 * when the target or the bar is missing, or the target is below the bar. */
function platesFor(target, bar) {
  if (!(bar >= 0) || !(target >= bar)) return null;
  var side = Math.round((target - bar) * 50), plates = []; // hundredths of a kg per side
  PLATES.forEach(function (plate) {
    while (side >= plate * 100) {
      plates.push(plate);
      side -= plate * 100;
    }
  });
  return { plates: plates, rest: side / 50 };
}

/* Epley's estimate, weight x (1 + reps / 30), to 0.5 kg; one rep is the weight itself. Null
 * unless the weight is positive and the reps a whole number from 1 to 12. */
function oneRepMax(weight, reps) {
  if (!(weight > 0) || !(reps >= 1 && reps <= 12 && reps % 1 === 0)) return null;
  return reps === 1 ? weight : Math.round(weight * (1 + reps / 30) * 2) / 2;
}

if (typeof module !== 'undefined') module.exports = { platesFor: platesFor, oneRepMax: oneRepMax };
