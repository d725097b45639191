CDF sample: swa pas 01
