// The page's arithmetic: plates for each side and the one-rep max (node --test).
const test = require('node:test');
const assert = require('node:assert');
const { platesFor, oneRepMax } = require('../../main/assets/calc.js');

test('plates: largest first per side, the unmakeable rest, no result below the bar', () => {
  assert.deepStrictEqual(platesFor(100, 20), { plates: [25, 15], rest: 0 });
  assert.deepStrictEqual(platesFor(143.5, 20), { plates: [25, 25, 10, 1.25], rest: 1 });
  assert.deepStrictEqual(platesFor(20, 20), { plates: [], rest: 0 });
  assert.strictEqual(platesFor(15, 20), null);
  assert.strictEqual(platesFor(NaN, 20), null);
});

test('one-rep max: Epley to 0.5 kg, one rep is the weight, reps out of range give nothing', () => {
  assert.strictEqual(oneRepMax(100, 5), 116.5);
  assert.strictEqual(oneRepMax(100, 1), 100);
  assert.strictEqual(oneRepMax(100, 13), null);
  assert.strictEqual(oneRepMax(100, 2.5), null);
  assert.strictEqual(oneRepMax(NaN, 5), null);
});
